-- @ResponseMessage
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number' ELSE '' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
-- @Table
SELECT DISTINCT error_code AS "ErrorCode" FROM trouble_step
WHERE EXISTS (SELECT 1 FROM subscriber WHERE scn = :strSubsID) ORDER BY error_code;
