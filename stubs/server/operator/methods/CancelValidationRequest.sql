-- Drops the PIN that SendPin issued.
DELETE FROM pin_request WHERE scn = :strSubsID;
-- @Table1
SELECT '0' AS "ResponseCode", 'Validation request cancelled for ' || COALESCE(:strSubsID, '') AS "ResponseText";
