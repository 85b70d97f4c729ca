-- @ResponseMessage
SELECT CASE WHEN COUNT(*) = 0 THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN COUNT(*) = 0 THEN 'City not available' ELSE '' END AS "ResponseText"
FROM recharge_dealer WHERE state = :strStateName;
-- @Table
SELECT DISTINCT city AS "City" FROM recharge_dealer WHERE state = :strStateName ORDER BY city;
