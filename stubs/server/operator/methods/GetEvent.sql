-- The showings of the cinema offer whose title (any case) the app sends.
-- @Table1
SELECT CASE WHEN s.scn IS NULL OR s.service_status <> 'Active' OR NOT EXISTS (SELECT 1 FROM ppv_offer WHERE UPPER(title) = UPPER(:strOfferName))
            THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSCN, '')
            WHEN s.service_status <> 'Active' THEN 'Pay-per-view is not available while the account is ' || s.service_status || '.'
            WHEN NOT EXISTS (SELECT 1 FROM ppv_offer WHERE UPPER(title) = UPPER(:strOfferName)) THEN 'No events found for ' || COALESCE(:strOfferName, '') || '.'
            ELSE '' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSCN;
-- @Table2
SELECT o.offer_id AS "Offer_Id", o.offer_name AS "Offer_Name", 'Rs ' || o.price AS "Price", o.eff_till AS "eff_till"
FROM offer o JOIN ppv_offer p ON p.offer_name = o.ppv_offer
WHERE o.kind = 'EVENT' AND UPPER(p.title) = UPPER(:strOfferName) ORDER BY o.offer_id;
