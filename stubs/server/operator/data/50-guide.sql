-- The TV guide: the channel lineup and its programmes, and the subscribers' favourite lists.
CREATE TABLE channel (
  channel_uid VARCHAR(10) PRIMARY KEY,
  name VARCHAR(60) NOT NULL,
  number VARCHAR(5),
  category VARCHAR(40),
  viewers INT
);
-- Programmes; the seed's times follow the clock at the stand-in's start, on the hour as a guide's are.
CREATE TABLE programme (
  event_id VARCHAR(10) PRIMARY KEY,
  channel_uid VARCHAR(10),
  name VARCHAR(100),
  description VARCHAR(400),
  starts_at TIMESTAMP,
  ends_at TIMESTAMP
);
-- The favourite list each subscriber last sent ("|"-separated, as the app sends it).
CREATE TABLE favourite_list (
  scn VARCHAR(12) PRIMARY KEY,
  channels VARCHAR(4000)
);

INSERT INTO channel VALUES
 ('C101', 'Star Sports 1', '101', 'Sports', 5400),
 ('C102', 'Ten Cricket', '102', 'Sports', 3100),
 ('C201', 'Sony Max', '201', 'Movies', 6200),
 ('C202', 'Star Gold', '202', 'Movies', 4700),
 ('C301', 'NewsX', '301', 'News', 2500),
 ('C302', 'NDTV 24x7', '302', 'News', 2900),
 ('C401', 'Discovery Channel', '401', 'Infotainment', 1800);

INSERT INTO programme (event_id, channel_uid, name, description, starts_at, ends_at)
SELECT id, uid, name, descr, DATEADD(MINUTE, s, h), DATEADD(MINUTE, e, h)
FROM (SELECT DATE_TRUNC('HOUR', LOCALTIMESTAMP) AS h) now, (VALUES
 ('E1011', 'C101', 'Cricket Live: India v Australia', 'The third one-day international from Mumbai, live.', -60, 60),
 ('E1012', 'C101', 'Match Point', 'Experts look back at the day''s cricket.', 60, 120),
 ('E1013', 'C101', 'Football Extra', 'Goals and talking points from the Indian Super League.', 120, 180),
 ('E1021', 'C102', 'Ranji Trophy Live', 'Mumbai take on Karnataka on day two.', 0, 180),
 ('E1022', 'C102', 'Cricket Classics', 'The 1983 World Cup final, remastered.', 180, 240),
 ('E2011', 'C201', 'Sooryavansham', 'A family drama across two generations.', -30, 120),
 ('E2012', 'C201', 'Golmaal', 'Comedy of mistaken identities.', 120, 270),
 ('E2021', 'C202', 'Sholay', 'Two convicts are hired to capture a dacoit.', 0, 180),
 ('E3011', 'C301', 'News at Nine', 'The day''s headlines from across the country.', 0, 60),
 ('E3012', 'C301', 'Debate Hour', 'Leaders argue over the budget.', 60, 120),
 ('E3013', 'C301', 'Market Watch', 'Stocks, the rupee and the news that moved them.', 120, 150),
 ('E3021', 'C302', 'Prime Time', 'Reporting from the states.', 0, 60),
 ('E3022', 'C302', 'Left, Right and Centre', 'A panel on the week in politics.', 120, 180),
 ('E4011', 'C401', 'Man vs Wild', 'Survival in the Western Ghats.', 0, 60),
 ('E4012', 'C401', 'Wild India', 'Tigers of the Sundarbans, a wildlife special.', 120, 180)
) AS p(id, uid, name, descr, s, e);
