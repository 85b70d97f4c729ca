-- Messages sent to subscribers (My Messages): to the TV or to the mobile app, read or not, deleted from the inbox or not.
CREATE TABLE message (
  msg_id VARCHAR(10) PRIMARY KEY,
  scn VARCHAR(12) NOT NULL,
  title VARCHAR(100),
  payload VARCHAR(2000),
  received_date VARCHAR(20),
  is_read BOOLEAN DEFAULT FALSE NOT NULL,
  is_mobile BOOLEAN DEFAULT FALSE NOT NULL,
  is_deleted BOOLEAN DEFAULT FALSE NOT NULL
);

INSERT INTO message (msg_id, scn, title, payload, received_date, is_read, is_mobile, is_deleted) VALUES
 ('1001', '100000000001', 'Welcome', 'Welcome to Reliance Digital TV, Asha.', '01/03/2024 09:00', TRUE, FALSE, FALSE),
 ('1002', '100000000001', 'Recharge due', 'Your pack renews on 15/03/2024. Recharge Rs 300 to stay on.', '05/03/2024 10:15', FALSE, TRUE, FALSE),
 ('1003', '100000000001', 'New channel', 'Channel 101 is now part of your base pack.', '08/03/2024 18:30', FALSE, FALSE, FALSE),
 ('1004', '100000000001', 'Old offer', 'This offer has ended.', '01/01/2024 08:00', TRUE, TRUE, TRUE);
