INSERT INTO recharge_report (scn, retailer_id, details, state, city, pincode)
SELECT s.scn, d.id, :strRetailerDetails, :strState, :strCity, :strpincode FROM subscriber s, recharge_dealer d
WHERE s.scn = :strSubsID AND d.id = :strRetailerID;
-- @ResponseMessage
SELECT CASE WHEN r.id IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN r.id IS NULL THEN 'Unknown subscriber or dealer.'
            ELSE 'Thank you. Your report is registered with reference number ' || r.id || '.' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN recharge_report r
  ON r.id = (SELECT MAX(id) FROM recharge_report WHERE scn = :strSubsID AND retailer_id = :strRetailerID);
