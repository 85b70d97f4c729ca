-- @Table1
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number' ELSE '' END AS "ResponseText",
       s.name AS "CustomerName", s.service_status AS "Service_Status"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSCN;
