INSERT INTO offer_order (scn, action, offer_id, offer_name, status)
SELECT :strSCN, 'CANCEL', :strOfferId, :strOfferName,
       CASE WHEN EXISTS (SELECT 1 FROM subscription WHERE scn = :strSCN AND offer_id = :strOfferId AND purchase = 'PURCHASE')
            THEN 'DONE' ELSE 'NOT_ACTIVE' END;
DELETE FROM subscription WHERE scn = :strSCN AND offer_id = :strOfferId AND purchase = 'PURCHASE';
-- @Table1
SELECT CASE WHEN r.status = 'DONE' THEN '0' ELSE '1' END AS "ResponseCode",
       CASE WHEN r.status = 'DONE' THEN 'Dear customer, ' || COALESCE(o.offer_name, r.offer_name) || ' has been deactivated.'
            ELSE 'Dear customer, ' || COALESCE(r.offer_name, '') || ' is not active on your account.' END AS "ResponseText"
FROM offer_order r LEFT JOIN offer o ON o.offer_id = r.offer_id
WHERE r.id = (SELECT MAX(id) FROM offer_order);
