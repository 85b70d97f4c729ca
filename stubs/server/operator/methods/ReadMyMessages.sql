-- The subscriber's inbox: the messages not deleted, newest first.
-- @ResponseMessage
SELECT CASE WHEN EXISTS (SELECT 1 FROM message m WHERE m.scn = s.scn AND NOT m.is_deleted) THEN '0' ELSE '1' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSubsID, '')
            WHEN EXISTS (SELECT 1 FROM message m WHERE m.scn = s.scn AND NOT m.is_deleted) THEN 'Records Found'
            ELSE 'No Records Found' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
-- @Table
SELECT msg_id AS "MSGID", title AS "title", payload AS "payload", received_date AS "ReceivedDate",
       CASE WHEN is_read THEN 'YES' ELSE 'NO' END AS "ISREAD", CASE WHEN is_mobile THEN 'YES' ELSE 'NO' END AS "ISMOBILE"
FROM message WHERE scn = :strSubsID AND NOT is_deleted ORDER BY msg_id DESC;
