-- My Account: each subscriber's balance, payments and channels.
CREATE TABLE account (
  scn VARCHAR(12) PRIMARY KEY,
  current_balance VARCHAR(12),
  due_date VARCHAR(20),
  recharge_amt VARCHAR(12)
);
CREATE TABLE payment (
  scn VARCHAR(12),
  transaction_id VARCHAR(20),
  amount VARCHAR(12),
  payment_date VARCHAR(20),
  payment_no VARCHAR(20)
);
-- pack is 'Base' or 'Add-on'.
CREATE TABLE subscriber_channel (
  scn VARCHAR(12),
  pack VARCHAR(10),
  channel_name VARCHAR(60)
);

INSERT INTO account VALUES
 ('100000000001', '245.50', '28/02/2025', '299'),
 ('100000000002', '80.00', '15/02/2025', '349'),
 ('100000000003', '0.00', '01/01/2025', '249');
INSERT INTO payment VALUES
 ('100000000001', 'TXN10001', '299', '28/12/2024', 'PAY0001'),
 ('100000000001', 'TXN10002', '299', '28/01/2025', 'PAY0002');
INSERT INTO subscriber_channel VALUES
 ('100000000001', 'Base', 'DD National'), ('100000000001', 'Base', 'Star Plus'), ('100000000001', 'Base', 'Zee TV'),
 ('100000000001', 'Add-on', 'Discovery'), ('100000000001', 'Add-on', 'HBO'),
 ('100000000002', 'Base', 'DD Podhigai'), ('100000000002', 'Base', 'Sun TV'),
 ('100000000003', 'Base', 'DD Bangla');
