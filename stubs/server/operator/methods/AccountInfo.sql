-- @Table1
SELECT CASE WHEN a.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN a.scn IS NULL THEN 'No account details found for Smart Card Number ' || COALESCE(:strSubsID, '') ELSE '' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN account a ON a.scn = :strSubsID;
-- @Table2
SELECT current_balance AS "CURRENT_BALANCE", due_date AS "DUE_DATE", recharge_amt AS "RECHARGE_AMT"
FROM account WHERE scn = :strSubsID;
