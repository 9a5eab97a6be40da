<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Nalanda Modern School - Payment Status</title></head>
<body><h3>Nalanda Modern School - Payment Status</h3>
<p>Your payment request has been processed. You may close this page.</p></body></html>
