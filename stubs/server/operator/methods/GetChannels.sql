-- @Table1
SELECT CASE WHEN o.offer_id IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN o.offer_id IS NULL THEN 'No channels found for the offer ' || COALESCE(:strOfferId, '') ELSE '' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN offer o ON o.offer_id = :strOfferId;
-- @Table2
SELECT LISTAGG(channel_name, ', ') WITHIN GROUP (ORDER BY position) AS "Channel_Name"
FROM offer_channel WHERE offer_id = :strOfferId HAVING COUNT(*) > 0;
