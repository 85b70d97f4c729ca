-- @ResponseMessage
SELECT CASE WHEN s.scn IS NULL OR c.name IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSubsID, '')
            WHEN c.name IS NULL THEN 'No programme information for ' || COALESCE(:strChannelName, '')
            ELSE 'Record found.' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID LEFT JOIN channel c ON c.name = :strChannelName;
-- The channel's programmes not yet over, in order.
-- Times as "dd/MM/yy hh:mm AM" (the format is split where a colon and a word would read as a parameter).
-- @Table
SELECT c.name AS "CHANNELNAME", c.number AS "CHANNELNUMBER", p.event_id AS "EVENTID", p.name AS "NAME",
       FORMATDATETIME(p.starts_at, 'dd/MM/yy hh:' || 'mm a', 'en') AS "BEGINTIME",
       FORMATDATETIME(p.ends_at, 'dd/MM/yy hh:' || 'mm a', 'en') AS "ENDTIME",
       CAST(DATEDIFF(MINUTE, p.starts_at, p.ends_at) AS VARCHAR) AS "DURATION", p.description AS "DESCRIPTION"
FROM programme p JOIN channel c ON c.channel_uid = p.channel_uid
WHERE c.name = :strChannelName AND p.ends_at > LOCALTIMESTAMP AND EXISTS (SELECT 1 FROM subscriber WHERE scn = :strSubsID)
ORDER BY p.starts_at;
