INSERT INTO customer_query (scn, nickname, subject, description) SELECT :strSubsID, :strNickName, :strQuery, :strDesc
WHERE TRIM(COALESCE(:strQuery, '')) <> '' AND TRIM(COALESCE(:strDesc, '')) <> '';
-- @ResponseMessage
SELECT CASE WHEN blank THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN blank THEN 'Please enter the subject and description of your query.'
            ELSE 'Thank you. Your query has been received. Reference number ' || (SELECT MAX(id) FROM customer_query) || '.' END AS "ResponseText"
FROM (SELECT TRIM(COALESCE(:strQuery, '')) = '' OR TRIM(COALESCE(:strDesc, '')) = '' AS blank) q;
