-- The operator's subscribers, and what the registration path keeps of them.
CREATE TABLE subscriber (
  scn VARCHAR(12) PRIMARY KEY,
  name VARCHAR(60) NOT NULL,
  account_number VARCHAR(20),
  activation_date VARCHAR(20),
  service_status VARCHAR(20),
  warranty_status VARCHAR(20),
  rtn1 VARCHAR(15),
  rtn2 VARCHAR(15),
  address1 VARCHAR(100),
  address2 VARCHAR(100),
  email VARCHAR(60),
  account_type VARCHAR(20),
  city VARCHAR(40),
  pincode VARCHAR(6),
  state VARCHAR(40),
  circle_code VARCHAR(10),
  service_id VARCHAR(20),
  alternate_no VARCHAR(15)
);
-- A PIN issued by SendPin, until it is validated or the request is cancelled.
CREATE TABLE pin_request (
  scn VARCHAR(12) PRIMARY KEY,
  pin VARCHAR(8) NOT NULL,
  nickname VARCHAR(100)
);
-- Devices whose PIN was validated.
CREATE TABLE device (
  scn VARCHAR(12),
  nickname VARCHAR(100),
  imei VARCHAR(40),
  registration_id VARCHAR(200)
);

INSERT INTO subscriber VALUES
 ('100000000001', 'Asha Menon', 'ACC0001', '12/03/2019', 'Active', 'In Warranty', '9820000001', '9820000011',
  '12 Marine Drive', 'Near Churchgate', 'asha@example.com', 'Prepaid', 'Mumbai', '400020', 'Maharashtra', 'MH', 'SRV0001', '9820000021'),
 ('100000000002', 'Ravi Krishnamurthy Iyer', 'ACC0002', '01/07/2020', 'Active', 'Out of Warranty', '9840000002', '',
  '4 Temple Street', 'Mylapore', 'ravi@example.com', 'Prepaid', 'Chennai', '600004', 'Tamil Nadu', 'TN', 'SRV0002', ''),
 ('100000000003', 'Meera Das', 'ACC0003', '15/11/2018', 'Suspended', 'Out of Warranty', '9830000003', '',
  '9 Park Lane', 'Salt Lake', 'meera@example.com', 'Prepaid', 'Kolkata', '700091', 'West Bengal', 'WB', 'SRV0003', '');
