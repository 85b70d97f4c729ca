-- Sends the subscriber's products to the set top box again.
INSERT INTO product_refresh (scn, nickname) SELECT scn, :strNickname FROM subscriber WHERE scn = :strSCN;
-- @Table1
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number' ELSE 'Product refresh sent to smart card ' || s.scn || '.' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSCN;
