-- @ResponseMessage
SELECT CASE WHEN COUNT(*) = 0 THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN COUNT(*) = 0 THEN 'No Recharge provider in the city.' ELSE '' END AS "ResponseText"
FROM recharge_dealer WHERE state = :strStateName AND city = :strCityName;
-- @Table
SELECT id AS "id", pincode AS "PIN_CODE", state AS "STATE", city AS "CITY", address AS "DealerAddress"
FROM recharge_dealer WHERE state = :strStateName AND city = :strCityName ORDER BY address;
