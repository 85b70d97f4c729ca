-- @Table1
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSubsID, '') ELSE '' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
-- @Table2
SELECT o.offer_id AS "OFFER_ID", u.purchase AS "PURCHASE", o.offer_name AS "OFFER_NAME", o.price AS "PRICE", u.eff_from AS "EFF_FROM"
FROM subscription u JOIN offer o ON o.offer_id = u.offer_id
WHERE u.scn = :strSubsID ORDER BY u.purchase, o.offer_name;
