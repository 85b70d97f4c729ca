-- strChannelName holds the whole list, "|"-separated; it replaces the subscriber's last one.
MERGE INTO favourite_list KEY (scn) SELECT scn, :strChannelName FROM subscriber WHERE scn = :strSubsID;
-- @ResponseMessage
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSubsID, '') ELSE 'Your favourite list is saved.' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
