-- @ResponseMessage
SELECT CASE WHEN s.scn IS NULL OR s.service_status <> 'Active' THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN s.scn IS NULL THEN 'Invalid Smart Card Number ' || COALESCE(:strSubsID, '')
            WHEN s.service_status <> 'Active' THEN 'Pay-per-view is not available while the account is ' || s.service_status || '. Please recharge to continue.'
            ELSE '' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN subscriber s ON s.scn = :strSubsID;
-- @Table
SELECT 'https://203.0.113.10/AndroidAppImages/PPVOffersPhase5/HubPage/' || REPLACE(p.offer_name, ' ', '_') || '.png' AS "ImgURLHubPage",
       'https://203.0.113.10/AndroidAppImages/PPVOffersPhase5/SubPage/' || REPLACE(p.offer_name, ' ', '_') || '.png' AS "ImgURLSubPageTop",
       p.offer_name AS "OfferName", 'Rs ' || p.price AS "Price", p.details AS "OfferDetails", CAST(p.position AS VARCHAR) AS "Position"
FROM ppv_offer p JOIN subscriber s ON s.scn = :strSubsID AND s.service_status = 'Active'
ORDER BY p.position;
