-- @ResponseMessage
SELECT CASE WHEN c.category_id IS NULL THEN '1' ELSE '0' END AS "ResponseCode",
       CASE WHEN c.category_id IS NULL THEN 'No FAQ found for ' || COALESCE(:strCategoryname, '') ELSE '' END AS "ResponseText"
FROM (SELECT 1) one LEFT JOIN faq_category c ON c.category_type = :strCategoryType AND c.category_name = :strCategoryname;
-- @Table
SELECT f.question AS "Question", f.answer AS "Answer"
FROM faq f JOIN faq_category c ON c.category_id = f.category_id
WHERE c.category_type = :strCategoryType AND c.category_name = :strCategoryname ORDER BY f.id;
