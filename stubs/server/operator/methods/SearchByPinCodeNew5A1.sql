-- @ResponseMessage
SELECT CASE WHEN COUNT(*) = 0 THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN COUNT(*) = 0 THEN 'No Recharge provider at given Pincode.' ELSE '' END AS "ResponseText"
FROM recharge_dealer WHERE pincode = :strPinCode;
-- @Table
SELECT id AS "ID", pincode AS "PIN_CODE", state AS "STATE", city AS "CITY", address AS "DEALERADDRESS"
FROM recharge_dealer WHERE pincode = :strPinCode ORDER BY address;
