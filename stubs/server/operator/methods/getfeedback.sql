INSERT INTO feedback (scn, nickname, text) SELECT :strSubsID, :strNickName, :strFeedback WHERE TRIM(COALESCE(:strFeedback, '')) <> '';
-- @ResponseMessage
SELECT CASE WHEN TRIM(COALESCE(:strFeedback, '')) = '' THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN TRIM(COALESCE(:strFeedback, '')) = '' THEN 'Please enter your feedback.'
            ELSE 'Thank you for your feedback. Reference number ' || (SELECT MAX(id) FROM feedback) || '.' END AS "ResponseText";
