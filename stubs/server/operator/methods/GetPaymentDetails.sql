-- @Table1
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSubsID, '')
            WHEN EXISTS (SELECT 1 FROM payment p WHERE p.scn = s.scn) THEN 'Recharge history retrieved successfully'
            ELSE 'No recharge history found.' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
-- @Table2
SELECT transaction_id AS "TransactionID", amount AS "PaymentAmount", payment_date AS "PaymentDate", payment_no AS "PaymentNo"
FROM payment WHERE scn = :strSubsID ORDER BY payment_no DESC;
