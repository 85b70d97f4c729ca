-- @Table1
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSubsID, '') ELSE '' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
-- @Table2
SELECT name AS "CustomerName", account_number AS "AccountNumber_ID", activation_date AS "ActivationDate",
       service_status AS "Service_Status", warranty_status AS "Warranty_Status_LOVs", rtn1 AS "RTN1",
       address1 AS "Addressline_1", address2 AS "Addressline_2", email AS "EmailID", account_type AS "Customer_AccountType",
       city AS "City", pincode AS "PINCODE", state AS "State", circle_code AS "CircleCode", rtn2 AS "RTN2",
       service_id AS "Service_ID", alternate_no AS "AlternateNo"
FROM subscriber WHERE scn = :strSubsID;
