-- Whether the subscriber may raise a service request, from the state of the account.
-- @ResponseMessage
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number' ELSE '' END AS "ResponseText",
       CASE WHEN s.service_status = 'Active' THEN 'ENABLE' ELSE 'DISABLE' END AS "SREnable",
       CASE WHEN s.service_status = 'Active' THEN 'Dear ' || s.name || ', press Continue to raise a service request.'
            WHEN s.service_status = 'Suspended' THEN 'Dear ' || s.name || ', your account is Suspended. Press Continue to recharge it.'
            ELSE 'Dear ' || s.name || ', a service request cannot be raised while your account is ' || s.service_status || '.' END AS "SRMSG",
       s.service_status AS "SRStatus"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSCN;
