package account

// The response-data steps of the inventory requests, under the names the inventory store uses.
typealias ResponseDataRefC = ResponseDataMapper3
typealias ResponseDataRefD = ResponseDataMapper4
