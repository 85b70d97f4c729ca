-- Keeps the device's push registration id.
UPDATE device SET registration_id = :strRegistrationID WHERE scn = :strSCN;
-- @Table1
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number' ELSE 'Registered for notifications' END AS "ResponseText",
       s.name AS "CustomerName"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSCN;
