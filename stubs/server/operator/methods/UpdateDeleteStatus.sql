-- Deletes one of the subscriber's messages from the inbox.
UPDATE message SET is_deleted = TRUE WHERE scn = :strSubsID AND msg_id = :strMessageID;
-- @plain
SELECT CASE WHEN EXISTS (SELECT 1 FROM message WHERE scn = :strSubsID AND msg_id = :strMessageID) THEN 'Updated' ELSE 'No such message' END;
