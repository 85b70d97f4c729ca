-- Each pack's channels as one comma-separated list.
-- @Channels
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSubsID, '') ELSE '' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
-- @BaseChannels
SELECT LISTAGG(channel_name, ',') WITHIN GROUP (ORDER BY channel_name) AS "Channel_Name"
FROM subscriber_channel WHERE scn = :strSubsID AND pack = 'Base' HAVING COUNT(*) > 0;
-- @AddChannels
SELECT COALESCE(LISTAGG(channel_name, ',') WITHIN GROUP (ORDER BY channel_name), '') AS "Add_C_Name"
FROM subscriber_channel WHERE scn = :strSubsID AND pack = 'Add-on' HAVING EXISTS (SELECT 1 FROM subscriber WHERE scn = :strSubsID);
