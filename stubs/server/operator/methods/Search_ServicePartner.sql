-- @ResponseMessage
SELECT '0' AS "ResponseCode",
       CASE WHEN EXISTS (SELECT 1 FROM service_partner WHERE pincode = :strPinCode) THEN 'Record found.' ELSE 'No Record found.' END AS "ResponseText";
-- @Table
SELECT address AS "DEALERADDRESS", city AS "CITY", state AS "STATE", pincode AS "PIN_CODE", firstname AS "FIRSTNAME",
       mdn_number AS "MDN_NUMBER", phone1 AS "PHONE1", phone2 AS "PHONE2"
FROM service_partner WHERE pincode = :strPinCode ORDER BY address;
