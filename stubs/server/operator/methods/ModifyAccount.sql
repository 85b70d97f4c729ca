-- Keeps the details the customer sent. The address box holds the address lines, then
-- "State: ...", "City: ..." and "Pincode: ..." lines; each labelled line that is left changes its field.
UPDATE subscriber SET name = COALESCE(:strName, name), rtn1 = :strRTN1, rtn2 = :strRTN2,
       alternate_no = :strAlternateNo, email = :strEmailID,
       address1 = REGEXP_SUBSTR(REGEXP_REPLACE(:strAddressline_1, '(?s)\n(State|City|Pincode):.*$', ''), '^[^\n]*'),
       address2 = TRIM(REGEXP_REPLACE(REGEXP_REPLACE(REGEXP_REPLACE(:strAddressline_1, '(?s)\n(State|City|Pincode):.*$', ''), '^[^\n]*\n?', ''), '\s*\n\s*', ', ')),
       state = COALESCE(REGEXP_SUBSTR(:strAddressline_1, '(?m)^State: *(.*?)\s*$', 1, 1, '', 1), state),
       city = COALESCE(REGEXP_SUBSTR(:strAddressline_1, '(?m)^City: *(.*?)\s*$', 1, 1, '', 1), city),
       pincode = COALESCE(REGEXP_SUBSTR(:strAddressline_1, '(?m)^Pincode: *(.*?)\s*$', 1, 1, '', 1), pincode)
WHERE scn = :strSubsID;
-- @ResponseMessage
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSubsID, '')
            ELSE 'Your request to change the details of ' || s.scn || ' is registered.' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
