-- Raises a request for an active subscriber and a known request type.
INSERT INTO service_request (scn, main_type, sub_type, free_text)
SELECT s.scn, :strType, :strSubType, :strFreetxt FROM subscriber s
WHERE s.scn = :strSCN AND s.service_status = 'Active' AND EXISTS (SELECT 1 FROM sr_type WHERE sub_type = :strSubType);
-- @Table1
SELECT CASE WHEN ok THEN '0' ELSE '1' END AS "ResponseCode",
       CASE WHEN ok THEN ''
            WHEN status IS NULL THEN 'Invalid Smart Card Number'
            WHEN status <> 'Active' THEN 'A service request cannot be raised while the account is ' || status
            ELSE 'Unknown service request type ' || COALESCE(:strSubType, '') END AS "ResponseText",
       CASE WHEN ok THEN 'Your service request ' || (SELECT MAX(id) FROM service_request WHERE scn = :strSCN)
            || ' has been registered. We will call you shortly.' END AS "msgText"
FROM (SELECT s.service_status AS status,
             COALESCE(s.service_status = 'Active' AND EXISTS (SELECT 1 FROM sr_type WHERE sub_type = :strSubType), FALSE) AS ok
      FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSCN) r;
