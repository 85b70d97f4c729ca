-- Offers are sold to active accounts only; the packs the subscriber already has are left out.
-- @Table1
SELECT CASE WHEN s.scn IS NULL OR s.service_status <> 'Active' THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSCN, '')
            WHEN s.service_status <> 'Active' THEN 'Offers are not available while the account is ' || s.service_status || '. Please recharge to continue.'
            ELSE '' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSCN;
-- @Table4
SELECT o.offer_id AS "Offer_id", o.offer_name AS "Offer_name", 'Rs ' || o.price AS "Price"
FROM offer o JOIN subscriber s ON s.scn = :strSCN AND s.service_status = 'Active'
WHERE o.kind = 'HOT' AND NOT EXISTS (SELECT 1 FROM subscription u WHERE u.scn = s.scn AND u.offer_id = o.offer_id) ORDER BY o.offer_name;
-- @Table3
SELECT o.offer_id AS "Offer_Id", o.offer_name AS "Offer_Name", 'Rs ' || o.price AS "Price"
FROM offer o JOIN subscriber s ON s.scn = :strSCN AND s.service_status = 'Active'
WHERE o.kind = 'ADDON' AND NOT EXISTS (SELECT 1 FROM subscription u WHERE u.scn = s.scn AND u.offer_id = o.offer_id) ORDER BY o.offer_name;
-- @Table2
SELECT o.offer_id AS "Offer_Id", o.offer_name AS "Offer_Name", 'Rs ' || o.price AS "Price"
FROM offer o JOIN subscriber s ON s.scn = :strSCN AND s.service_status = 'Active'
WHERE o.kind = 'ALACARTE' AND NOT EXISTS (SELECT 1 FROM subscription u WHERE u.scn = s.scn AND u.offer_id = o.offer_id) ORDER BY o.offer_name;
