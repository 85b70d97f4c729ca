-- Deletes all the subscriber's messages from the inbox.
UPDATE message SET is_deleted = TRUE WHERE scn = :strSubsID;
-- @plain
SELECT CASE WHEN EXISTS (SELECT 1 FROM subscriber WHERE scn = :strSubsID) THEN 'Updated' ELSE 'Invalid Smart Card Number' END;
