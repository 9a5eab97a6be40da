<!DOCTYPE html>
<html>
<head><title>Bus Tracking - Route 4</title></head>
<body>
<h3>Bus TS09 UB 4521 - Route 4 - Jubilee Hills</h3>
<p>Driver: Ramesh Kumar (9123456780)</p>
<p>Last known position: Road No. 12, Banjara Hills (17.4156, 78.4347)</p>
<p>Next stop: Plot 7, Jubilee Hills (near Peddamma Temple)</p>
</body>
</html>
