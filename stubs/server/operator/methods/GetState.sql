-- @Table
SELECT '0' AS "ResponseCode", name AS "State" FROM state ORDER BY name;
