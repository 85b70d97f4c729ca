-- Marks one of the subscriber's messages read.
UPDATE message SET is_read = TRUE WHERE scn = :strSubsID AND msg_id = :strMessageID;
-- @plain
SELECT CASE WHEN EXISTS (SELECT 1 FROM message WHERE scn = :strSubsID AND msg_id = :strMessageID) THEN 'Updated' ELSE 'No such message' END;
