-- Service partners, found by pincode (My Account and the service partner locator).
CREATE TABLE service_partner (
  pincode VARCHAR(6),
  firstname VARCHAR(60),
  address VARCHAR(200),
  city VARCHAR(40),
  state VARCHAR(40),
  mdn_number VARCHAR(15),
  phone1 VARCHAR(15),
  phone2 VARCHAR(15)
);
-- Feedback from the feedback forms, customers' and others'.
CREATE TABLE feedback (
  id IDENTITY PRIMARY KEY,
  scn VARCHAR(12),
  nickname VARCHAR(100),
  text VARCHAR(4000)
);

INSERT INTO service_partner VALUES
 ('400020', 'Sai Electronics', '3 Queens Road, Churchgate', 'Mumbai', 'Maharashtra', '9821000001', '02222000001', '02222000002'),
 ('600004', 'Kapaleeswarar Services', '22 Luz Church Road', 'Chennai', 'Tamil Nadu', '9841000002', '04424000002', '');
