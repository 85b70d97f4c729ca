-- The form of the request type sent; the alternate number comes filled in from the subscriber's details.
-- @Table
SELECT '0' AS "ResponseCode", 'DTH_SERVICE_ORDER' AS "Main_Type", t.sub_type AS "Sub_Type", f.action_id AS "Action_ID",
       f.actions AS "Actions", f.actions_type AS "Actions_Type",
       CASE WHEN f.actions_type = 'TextviewAltPh' THEN COALESCE(s.alternate_no, '') ELSE '' END AS "Action_Param",
       t.service_request_id AS "ServiceRequestID"
FROM sr_type t CROSS JOIN sr_form_field f LEFT JOIN subscriber s ON s.scn = :strSubsID
WHERE t.service_request_id = :strServiceRequestID ORDER BY f.action_id;
-- @Table
SELECT '1' AS "ResponseCode", 'No service request can be raised for request type ' || COALESCE(:strServiceRequestID, '') AS "ResponseText"
WHERE NOT EXISTS (SELECT 1 FROM sr_type WHERE service_request_id = :strServiceRequestID);
