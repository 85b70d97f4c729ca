-- @ResponseMessage
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSubsID, '') ELSE 'Record found.' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
-- The five channels watched most.
-- @Table
SELECT c.name AS "CHANNELNAME"
FROM channel c WHERE EXISTS (SELECT 1 FROM subscriber WHERE scn = :strSubsID) ORDER BY c.viewers DESC LIMIT 5;
