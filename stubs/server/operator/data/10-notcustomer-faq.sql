-- States offered to those who are not customers yet.
CREATE TABLE state (
  name VARCHAR(40) PRIMARY KEY
);
-- Why the operator is worth choosing; each image is /AndroidAppImages/RDTVFeatures/<image_name>.png.
CREATE TABLE rdtv_feature (
  id INT PRIMARY KEY,
  image_name VARCHAR(40),
  heading VARCHAR(100),
  description VARCHAR(400)
);
-- Call backs asked for by those who are not customers.
CREATE TABLE callback_request (
  id IDENTITY PRIMARY KEY,
  name VARCHAR(100),
  mobile VARCHAR(15),
  email VARCHAR(100),
  state VARCHAR(40)
);
-- FAQ categories, each of one of the types the FAQ screen offers, and their questions.
CREATE TABLE faq_category (
  category_id INT PRIMARY KEY,
  category_name VARCHAR(60),
  category_type VARCHAR(40)
);
CREATE TABLE faq (
  id INT PRIMARY KEY,
  category_id INT,
  question VARCHAR(400),
  answer VARCHAR(2000)
);

INSERT INTO state VALUES ('Maharashtra'), ('Tamil Nadu'), ('West Bengal'), ('Karnataka'), ('Delhi');
INSERT INTO rdtv_feature VALUES
 (1, 'hdchannels', 'HD channels', 'Over 40 channels in high definition.'),
 (2, 'recording', 'Record your shows', 'Record and pause live TV with the HD DVR.'),
 (3, 'guide', 'Seven day guide', 'See what is on for the week ahead and set reminders.');
INSERT INTO faq_category VALUES
 (1, 'Registration', 'Application Related'),
 (2, 'Notifications', 'Application Related'),
 (3, 'Installation', 'SD Set Top Box'),
 (4, 'Signal', 'SD Set Top Box'),
 (5, 'HD Picture', 'HD Set Top Box'),
 (6, 'Recording', 'HD DVR');
INSERT INTO faq VALUES
 (1, 1, 'How do I register the app?', 'Enter your Smart Card Number [SCN] and the PIN sent to your mobile.'),
 (2, 1, 'Can I register two phones?', 'Yes, each phone is registered with its own PIN.'),
 (3, 2, 'Why do I get no messages?', 'Allow notifications for the app.'),
 (4, 3, 'Who installs the set top box?', 'Your service partner.'),
 (5, 4, 'What does "No signal" mean?', 'Check that the dish cable is fastened.'),
 (6, 5, 'Why is the picture not HD?', 'Use an HDMI cable.'),
 (7, 6, 'How long can I record?', 'Up to 100 hours.');
