-- Recharge dealers (the recharge locator finds them by pincode, or by state and city).
CREATE TABLE recharge_dealer (
  id VARCHAR(10) PRIMARY KEY,
  pincode VARCHAR(6),
  state VARCHAR(40),
  city VARCHAR(40),
  address VARCHAR(200)
);
-- Reports of dealers the customer could not find (sent from the dealer's report page).
CREATE TABLE recharge_report (
  id IDENTITY PRIMARY KEY,
  scn VARCHAR(12),
  retailer_id VARCHAR(10),
  details VARCHAR(200),
  state VARCHAR(40),
  city VARCHAR(40),
  pincode VARCHAR(6)
);

INSERT INTO recharge_dealer VALUES
 ('RD1001', '400020', 'Maharashtra', 'Mumbai', 'Shop 7, Veer Nariman Road, Churchgate'),
 ('RD1002', '400020', 'Maharashtra', 'Mumbai', 'Kiosk 2, Churchgate Station'),
 ('RD1003', '400001', 'Maharashtra', 'Mumbai', '14 Fort Market, Fort'),
 ('RD1004', '411001', 'Maharashtra', 'Pune', '5 MG Road, Camp'),
 ('RD2001', '600004', 'Tamil Nadu', 'Chennai', '18 Kutchery Road, Mylapore'),
 ('RD3001', '700091', 'West Bengal', 'Kolkata', 'AC Market, Salt Lake Sector 1');
