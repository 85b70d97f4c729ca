-- Packs, offers and pay-per-view.
-- What each subscriber may spend on packs and events: a purchase is paid from this balance, and
-- only the back office (a test's own server.sql) adds to it.
CREATE TABLE offer_account (
  scn VARCHAR(12) PRIMARY KEY,
  balance DECIMAL(10,2) NOT NULL
);
-- The catalogue: kind BASE (the base pack), HOT, ADDON, ALACARTE, or EVENT (a pay-per-view showing
-- of the cinema offer named in ppv_offer).
CREATE TABLE offer (
  offer_id VARCHAR(10) PRIMARY KEY,
  offer_name VARCHAR(60) NOT NULL UNIQUE,
  price DECIMAL(10,2) NOT NULL,
  kind VARCHAR(10) NOT NULL,
  ppv_offer VARCHAR(60),
  eff_till VARCHAR(20)
);
CREATE TABLE offer_channel (
  offer_id VARCHAR(10),
  channel_name VARCHAR(60),
  position INT
);
-- The packs a subscriber has; purchase is 'PURCHASE' for those bought (which can be cancelled).
CREATE TABLE subscription (
  scn VARCHAR(12),
  offer_id VARCHAR(10),
  purchase VARCHAR(10),
  eff_from VARCHAR(20),
  PRIMARY KEY (scn, offer_id)
);
-- Every purchase and cancellation asked for, as the app sent it, with what came of it.
CREATE TABLE offer_order (
  id IDENTITY PRIMARY KEY,
  scn VARCHAR(12),
  action VARCHAR(10),
  offer_id VARCHAR(10),
  offer_name VARCHAR(60),
  amount VARCHAR(20),
  status VARCHAR(20)
);
-- The cinema page: offer_name is "Ch NNN Title" (or a special pack's name), title the part events go by.
CREATE TABLE ppv_offer (
  offer_name VARCHAR(60) PRIMARY KEY,
  title VARCHAR(60),
  price DECIMAL(10,2),
  details VARCHAR(400),
  position INT
);

INSERT INTO offer_account VALUES ('100000000001', 25.00), ('100000000002', 10.00), ('100000000003', 0.00);

INSERT INTO offer VALUES
 ('OF1001', 'Digital Basic Pack', 199.00, 'BASE', NULL, NULL),
 ('OF2001', 'Sports Add On', 60.00, 'ADDON', NULL, NULL),
 ('OF2002', 'Movies Add On', 75.00, 'ADDON', NULL, NULL),
 ('OF3001', 'Festive Hot Pack', 99.00, 'HOT', NULL, NULL),
 ('OF3002', 'Kids Hot Pack', 45.00, 'HOT', NULL, NULL),
 ('OF4001', 'Star Sports HD', 35.00, 'ALACARTE', NULL, NULL),
 ('OF4002', 'Discovery HD', 40.00, 'ALACARTE', NULL, NULL),
 ('EV5001', 'Action Hits Sat 8 PM', 49.00, 'EVENT', 'Ch 101 Action Hits', '07/06/2031 11:00 PM'),
 ('EV5002', 'Action Hits Sun 8 PM', 59.00, 'EVENT', 'Ch 101 Action Hits', '08/06/2031 11:00 PM'),
 ('EV5003', 'Classic Comedy Fri 9 PM', 39.00, 'EVENT', 'Ch 102 Classic Comedy', '06/06/2031 11:30 PM'),
 ('EV5004', 'iGames Pack Monthly', 69.00, 'EVENT', 'iGames Pack', '30/06/2031 11:59 PM');

INSERT INTO offer_channel VALUES
 ('OF1001', 'DD National', 1), ('OF1001', 'DD News', 2), ('OF1001', 'Star Plus', 3),
 ('OF2001', 'Star Sports 1', 1), ('OF2001', 'Ten Sports', 2),
 ('OF2002', 'HBO', 1), ('OF2002', 'Star Movies', 2), ('OF2002', 'Zee Cinema', 3),
 ('OF3001', 'Colors', 1), ('OF3001', 'Sony TV', 2), ('OF3001', 'Zee TV', 3),
 ('OF3002', 'Cartoon Network', 1), ('OF3002', 'Pogo', 2),
 ('OF4001', 'Star Sports HD', 1),
 ('OF4002', 'Discovery HD', 1);

INSERT INTO subscription VALUES
 ('100000000001', 'OF1001', 'BASE', '12/03/2019'),
 ('100000000001', 'OF2001', 'PURCHASE', '01/01/2024'),
 ('100000000002', 'OF1001', 'BASE', '01/07/2020'),
 ('100000000003', 'OF1001', 'BASE', '15/11/2018');

INSERT INTO ppv_offer VALUES
 ('Ch 101 Action Hits', 'Action Hits', 49.00, 'Two blockbusters back to back, on channel 101.', 1),
 ('Ch 102 Classic Comedy', 'Classic Comedy', 39.00, 'Comedy classics all evening, on channel 102.', 2),
 ('iGames Pack', 'iGames Pack', 69.00, 'Unlimited games on your set top box for a month.', 3);
