-- Customer care: troubleshooting steps, service request types and their forms, the requests raised,
-- queries and product refreshes.

-- The kinds of service request a customer can raise (GetSRDetails*), each tied to an error code.
CREATE TABLE sr_type (
  service_request_id VARCHAR(10) PRIMARY KEY,
  sub_type VARCHAR(60) NOT NULL,
  error_code VARCHAR(40) NOT NULL
);
-- Troubleshooting steps of each error; service_request_id '0' where no request can be raised.
CREATE TABLE trouble_step (
  step_id VARCHAR(10) PRIMARY KEY,
  error_code VARCHAR(40) NOT NULL,
  description VARCHAR(200),
  step_number VARCHAR(4) NOT NULL,
  action VARCHAR(1000) NOT NULL,
  service_request_id VARCHAR(10) NOT NULL
);
-- The fields of a request's form (GetSRCreationDetailVersion5A1), in order.
CREATE TABLE sr_form_field (
  action_id VARCHAR(10) PRIMARY KEY,
  actions VARCHAR(60) NOT NULL,
  actions_type VARCHAR(20) NOT NULL
);
-- Requests raised by CreateSR.
CREATE TABLE service_request (
  id IDENTITY PRIMARY KEY,
  scn VARCHAR(12) NOT NULL,
  main_type VARCHAR(40),
  sub_type VARCHAR(60),
  free_text VARCHAR(4000),
  status VARCHAR(20) DEFAULT 'Open',
  created TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
ALTER TABLE service_request ALTER COLUMN id RESTART WITH 5001;
-- Queries sent from SendQueryActivity.
CREATE TABLE customer_query (
  id IDENTITY PRIMARY KEY,
  scn VARCHAR(12),
  nickname VARCHAR(100),
  subject VARCHAR(400),
  description VARCHAR(4000)
);
-- Product refreshes asked for ("Error 200").
CREATE TABLE product_refresh (
  id IDENTITY PRIMARY KEY,
  scn VARCHAR(12) NOT NULL,
  nickname VARCHAR(100),
  requested TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

INSERT INTO sr_type VALUES
 ('11', 'No Signal', 'Error 101'),
 ('12', 'Product Refresh', 'Error 200'),
 ('13', 'Remote Not Working', 'Error 301');

INSERT INTO trouble_step VALUES
 ('1011', 'Error 101', 'No signal', '1', 'Check that the dish cable is firmly connected to the set top box.', '11'),
 ('1012', 'Error 101', 'No signal', '2', 'Switch the set top box off for one minute, then on again with your smart card [SCN] inserted.', '11'),
 ('2001', 'Error 200', 'Channel not authorised', '1', 'Keep the set top box on and tuned to any channel.', '12'),
 ('2002', 'Error 200', 'Channel not authorised', '2', 'A refresh of your products has been sent. Wait 5 minutes.', '12'),
 ('4801', 'E-48', 'Channel not subscribed', '1', 'This channel is not in your packs.', '0'),
 ('4802', 'E-48', 'Channel not subscribed', '2', 'Subscribe to a pack with this channel from Active Packs or Available Offers.', '0');

INSERT INTO sr_form_field VALUES
 ('1', 'Contact Number', 'TextviewPh'),
 ('2', 'Alternate Number', 'TextviewAltPh'),
 ('3', 'Comments', 'Textview');

INSERT INTO service_request (scn, main_type, sub_type, free_text, status, created) VALUES
 ('100000000001', 'DTH_SERVICE_ORDER', 'Remote Not Working', 'Contact Number9820000001||CommentsRemote keys stuck', 'Closed',
  TIMESTAMP '2024-02-10 11:20:00');
