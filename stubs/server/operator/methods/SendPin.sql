-- Issues a new 8-digit PIN to a known subscriber.
MERGE INTO pin_request (scn, pin, nickname) KEY (scn)
SELECT scn, LPAD(CAST(CAST(FLOOR(RAND() * 100000000) AS INT) AS VARCHAR), 8, '0'), :strNickName FROM subscriber WHERE scn = :strSubsID;
-- @Table1
SELECT CASE WHEN p.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN p.scn IS NULL THEN 'Dear customer, the Smart Card Number ' || :strSubsID || ' is not registered with us.'
            ELSE 'A PIN has been sent to the registered mobile number of ' || p.scn || '.' END AS "ResponseText",
       p.pin AS "Pin", :strSubsID AS "SubsID"
FROM (SELECT 1) one LEFT JOIN pin_request p ON p.scn = :strSubsID;
