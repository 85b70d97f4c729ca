-- Programmes not yet over whose event holds the text sent (any case).
-- @ResponseMessage
SELECT CASE WHEN COUNT(*) = 0 THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN COUNT(*) = 0 THEN 'No event found for ' || COALESCE(:strText, '') ELSE 'Record found.' END AS "ResponseText"
FROM programme p
WHERE TRIM(:strText) <> '' AND LOWER(p.name) LIKE '%' || LOWER(TRIM(:strText)) || '%' AND p.ends_at > LOCALTIMESTAMP
  AND EXISTS (SELECT 1 FROM subscriber WHERE scn = :strSubsID);
-- Times as "dd/MM/yy hh:mm AM" (the format is split where a colon and a word would read as a parameter).
-- @Table
SELECT c.name AS "CHANNELNAME", c.number AS "CHANNELNUMBER", p.event_id AS "EVENTID", p.name AS "NAME",
       FORMATDATETIME(p.starts_at, 'dd/MM/yy hh:' || 'mm a', 'en') AS "BEGINTIME",
       FORMATDATETIME(p.ends_at, 'dd/MM/yy hh:' || 'mm a', 'en') AS "ENDTIME",
       CAST(DATEDIFF(MINUTE, p.starts_at, p.ends_at) AS VARCHAR) AS "DURATION", p.description AS "DESCRIPTION"
FROM programme p JOIN channel c ON c.channel_uid = p.channel_uid
WHERE TRIM(:strText) <> '' AND LOWER(p.name) LIKE '%' || LOWER(TRIM(:strText)) || '%' AND p.ends_at > LOCALTIMESTAMP
  AND EXISTS (SELECT 1 FROM subscriber WHERE scn = :strSubsID)
ORDER BY p.starts_at, c.number;
