{"number": 7,
 "people": [
  {"name": "Anna Petrova", "title": "Commander", "location": "ISS", "days": 120,
   "countryflag": "http://127.0.0.1:8089/zalrelin/flag-1.png",
   "biophoto": "http://127.0.0.1:8089/zalrelin/photo-1.png"},
  {"name": "John Miller", "title": "Flight Engineer", "location": "ISS", "days": 45,
   "countryflag": "http://127.0.0.1:8089/zalrelin/flag-2.png",
   "biophoto": "http://127.0.0.1:8089/zalrelin/photo-2.png"}
 ]}
