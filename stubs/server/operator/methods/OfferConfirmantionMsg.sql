-- The confirmation quotes the offer and the price the app sent.
-- @Table1
SELECT CASE WHEN s.scn IS NULL OR o.offer_id IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSCN, '')
            WHEN o.offer_id IS NULL THEN 'The offer ' || COALESCE(:strOfferName, '') || ' is not available.'
            ELSE 'Dear customer, you have chosen ' || TRIM(:strOfferName) || ' at Rs. ' || TRIM(:strofferPrice)
                 || '. The amount will be deducted from your account balance. Press Confirm to subscribe.' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSCN LEFT JOIN offer o ON o.offer_id = :strOfferId;
