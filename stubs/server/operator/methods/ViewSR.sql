-- @Table1
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number'
            WHEN EXISTS (SELECT 1 FROM service_request r WHERE r.scn = s.scn) THEN 'Recent cases retrieved successfully'
            ELSE 'No recent cases found.' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
-- @Table2
SELECT CAST(id AS VARCHAR) AS "SR_ID", FORMATDATETIME(created, 'dd/MM/yyyy') AS "Creation_Date",
       'Status: ' || status AS "TrackmsgText", sub_type || ' - ' || COALESCE(free_text, '') AS "SearchmsgText"
FROM service_request WHERE scn = :strSubsID ORDER BY id DESC;
