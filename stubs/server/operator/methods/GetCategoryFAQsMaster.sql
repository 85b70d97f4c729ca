-- @Table
SELECT * FROM (
  SELECT '0' AS "ResponseCode", CAST(NULL AS VARCHAR) AS "ResponseText", category_name AS "CategoryName",
         CAST(category_id AS VARCHAR) AS "CategoryID", category_type AS "CategoryType"
  FROM faq_category WHERE category_type = :strCategoryType
  UNION ALL
  SELECT '1', 'No FAQ found for ' || COALESCE(:strCategoryType, ''), NULL, NULL, NULL
  WHERE NOT EXISTS (SELECT 1 FROM faq_category WHERE category_type = :strCategoryType)
) t ORDER BY "ResponseCode", CAST("CategoryID" AS INT);
