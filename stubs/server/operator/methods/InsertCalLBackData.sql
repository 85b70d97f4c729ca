INSERT INTO callback_request (name, mobile, email, state) VALUES (:strName, :strMobNo, :strEmail, :strState);
-- @ResponseMessage
SELECT '0' AS "ResponseCode",
       'Thank you ' || :strName || ', we will call you back on ' || :strMobNo || '. Reference number '
       || (SELECT MAX(id) FROM callback_request) || '.' AS "ResponseText";
