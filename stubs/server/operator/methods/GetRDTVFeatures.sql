-- @Table
SELECT '0' AS "ResponseCode", image_name AS "IMAGENAME", heading AS "HEADING", description AS "DESCRIPTION"
FROM rdtv_feature ORDER BY id;
