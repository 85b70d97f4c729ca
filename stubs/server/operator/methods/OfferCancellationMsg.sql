-- Only a bought pack can be cancelled; the message quotes the offer and the price the app sent.
-- @Table1
SELECT CASE WHEN u.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN u.scn IS NULL THEN 'Dear customer, ' || COALESCE(:strOfferName, '') || ' can not be cancelled.'
            ELSE 'Dear customer, you are about to unsubscribe from ' || TRIM(:strOfferName) || ' (Rs. ' || TRIM(:strofferPrice)
                 || '). Press Confirm to unsubscribe.' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscription u ON u.scn = :strSCN AND u.offer_id = :strOfferId AND u.purchase = 'PURCHASE';
