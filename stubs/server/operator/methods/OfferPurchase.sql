-- A purchase is decided once and kept: paid only while the account's balance covers the offer's price.
INSERT INTO offer_order (scn, action, offer_id, offer_name, amount, status)
SELECT :strSCN, 'PURCHASE', :strOfferId, :strOfferName, :strOfferAmt,
       CASE WHEN s.scn IS NULL OR o.offer_id IS NULL THEN 'UNKNOWN'
            WHEN s.service_status <> 'Active' THEN 'INACTIVE'
            WHEN EXISTS (SELECT 1 FROM subscription u WHERE u.scn = s.scn AND u.offer_id = o.offer_id) THEN 'ACTIVE'
            WHEN COALESCE(a.balance, 0) < o.price THEN 'UNPAID'
            ELSE 'PAID' END
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSCN LEFT JOIN offer o ON o.offer_id = :strOfferId
LEFT JOIN offer_account a ON a.scn = s.scn;
INSERT INTO subscription (scn, offer_id, purchase, eff_from)
SELECT scn, offer_id, 'PURCHASE', FORMATDATETIME(CURRENT_DATE, 'dd/MM/yyyy')
FROM offer_order WHERE id = (SELECT MAX(id) FROM offer_order) AND status = 'PAID';
UPDATE offer_account SET balance = balance - (SELECT price FROM offer WHERE offer_id = :strOfferId)
WHERE scn = :strSCN AND (SELECT status FROM offer_order WHERE id = (SELECT MAX(id) FROM offer_order)) = 'PAID';
-- @Table1
SELECT CASE WHEN r.status = 'PAID' THEN '0' ELSE '1' END AS "ResponseCode",
       CASE r.status
            WHEN 'PAID' THEN 'Dear customer, ' || o.offer_name || ' is now active. Rs. ' || o.price
                 || ' has been deducted; your balance is Rs. ' || a.balance || '.'
            WHEN 'UNPAID' THEN 'Dear customer, your balance of Rs. ' || COALESCE(a.balance, 0.00) || ' does not cover '
                 || o.offer_name || ' at Rs. ' || o.price || '. Please recharge your account and try again.'
            WHEN 'ACTIVE' THEN 'Dear customer, ' || o.offer_name || ' is already active on your account.'
            WHEN 'INACTIVE' THEN 'Offers can not be bought while the account is ' || s.service_status || '.'
            ELSE 'Invalid Smart Card Number or offer.' END AS "ResponseText"
FROM offer_order r LEFT JOIN offer o ON o.offer_id = r.offer_id LEFT JOIN offer_account a ON a.scn = r.scn
LEFT JOIN subscriber s ON s.scn = r.scn
WHERE r.id = (SELECT MAX(id) FROM offer_order);
