-- @Table1
-- "Active" only when this request's PIN is the one issued to the SCN.
SELECT CASE WHEN s.scn IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Dear customer, Invalid SCN and PIN. Please enter correct SCN and PIN' ELSE '' END AS "ResponseText",
       CASE WHEN EXISTS (SELECT 1 FROM pin_request p WHERE p.scn = s.scn AND p.pin = :strPin) THEN 'Active' ELSE 'Invalid PIN' END AS "ActiveStatus",
       s.scn AS "SubsID", :strNickName AS "NickName", :strPin AS "Pin"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
-- A device is registered when the PIN is the one issued to its SCN.
INSERT INTO device (scn, nickname, imei)
SELECT scn, :strNickName, :strIEMI FROM pin_request WHERE scn = :strSubsID AND pin = :strPin;
DELETE FROM pin_request WHERE scn = :strSubsID AND pin = :strPin;
