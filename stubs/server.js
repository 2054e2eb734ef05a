// Stand-in for the merchant REST API, its Pusher channel and the update download, for local runs
// and tests. It keeps the accounts, restaurants, orders and bookings of data.json in memory (dated
// relative to today), checks bearer tokens and restaurant access, keeps every change for the life
// of the process, speaks the Pusher WebSocket protocol (version 7) on /app/<key>, and broadcasts
// App\Events\* on private-orders.<restaurant id> as the backend would. Operator paths under /stub/
// place a new order or booking, send the restart event and end all sessions.
'use strict';

const crypto = require('crypto');
const fs = require('fs');
const http = require('http');
const path = require('path');
const WebSocket = require('ws');

const PORT = Number(process.env.STUB_PORT || 8790);
const PUSHER_KEY = process.env.PUSHER_KEY || 'YOUR_PUSHER_KEY';
const PUSHER_SECRET = process.env.PUSHER_SECRET || crypto.randomBytes(16).toString('hex');
const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));

const sessions = new Map(); // access token -> user
let refusedUser = null; // the account whose sign-in was last refused as "already logged in"
const requests = []; // "METHOD path" of every API call, for the operator
const sockets = new Set();
let nextOrderId = Math.max(...data.orders.map(o => o.id)) + 1;
let nextBookingId = Math.max(...data.bookings.map(b => b.id)) + 1;

const pad = n => String(n).padStart(2, '0');
const day = d => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}`;
const stamp = d => `${day(d)} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
const money = n => n.toFixed(2);
const num = s => Number(s || 0);

function at(dayOffset, time) {
  const d = new Date();
  d.setDate(d.getDate() + dayOffset);
  const [h, m, s] = time.split(':').map(Number);
  d.setHours(h, m, s || 0, 0);
  return d;
}

function buildOrder(o, placed) {
  const items = o.items.map(k => JSON.parse(JSON.stringify(data.items[k])));
  const subtotal = items.reduce((sum, i) => sum + i.single_item_total * i.count, 0);
  const bag = num(o.bag), service = num(o.service), fee = num(o.delivery_fee);
  const tax = num(o.tax), discount = num(o.discount);
  const customer = o.customer ? data.customers[o.customer] : null;
  const guest = o.guest ? data.guests[o.guest] : null;
  const person = customer || guest;
  const { address, ...user } = customer || {};
  return {
    id: o.id, previous_order_id: null, restaurant_table_id: o.table || null,
    user_id: customer ? customer.id : null, guest_id: guest ? guest.id : null,
    restaurant_id: o.restaurant_id, order_type: o.order_type, payment_method: o.payment_method,
    payment_status: o.payment_method === 'online' && o.status !== 'Awaiting Payment' ? 'paid' : 'unpaid',
    collection_time: stamp(new Date(placed.getTime() + o.collect_after * 60000)),
    collection_time_from_asap: o.day_offset === 0,
    status: o.status,
    total: money(subtotal + fee + bag + service + tax - discount), original_total: money(subtotal),
    total_charges: money(bag + service), total_taxes: money(tax), total_discounts: money(discount),
    total_delivery_fee: money(fee), additional_info: o.additional_info || null,
    address: person ? person.address : null,
    details: { user: customer ? user : [], guest: guest || null, items },
    charges_breakdown: [
      { id: 1, type: 'bag', value: money(bag), amount: money(bag), method: 'fixed' },
      { id: 2, type: 'service', value: money(service), amount: money(service), method: 'fixed' },
    ],
    taxes_breakdown: [], discounts_breakdown: [], is_pre_order: false,
    created_at: placed.toISOString(), local_order_place_time: stamp(placed), updated_at: placed.toISOString(),
    is_visible_merchant_app: 1,
  };
}

function buildBooking(b) {
  const { day_offset: offset, time, ...booking } = b;
  return { ...booking, booking_date: `${day(at(offset, '00:00'))} ${time}` };
}

const orders = data.orders.map(o => buildOrder(o, at(o.day_offset, o.time)));
const bookings = data.bookings.map(buildBooking);
const restaurants = new Map(data.restaurants.map(r => [r.id, r]));

function broadcast(restaurantId, event, payload) {
  const channel = `private-orders.${restaurantId}`;
  const message = JSON.stringify({ event, channel, data: JSON.stringify(payload) });
  for (const ws of sockets) {
    if (ws.channels.has(channel)) ws.send(message);
  }
}

function send(res, status, body) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}

function readBody(req) {
  return new Promise(resolve => {
    let text = '';
    req.on('data', chunk => { text += chunk; });
    req.on('end', () => {
      try { resolve(text ? JSON.parse(text) : {}); } catch (e) { resolve({}); }
    });
  });
}

function inRange(date, query) {
  const d = date.slice(0, 10);
  return d >= query.get('start_date') && d <= query.get('end_date');
}

async function api(req, res, url, user) {
  const route = `${req.method} ${url.pathname.replace(/\/\d+$/, '/:id')}`;
  const id = Number(url.pathname.split('/').pop());
  const q = url.searchParams;
  const body = await readBody(req);
  const restaurantId = Number(q.get('restaurant_id') || body.restaurant_id);
  const allowed = user.restaurants.includes(restaurantId);
  const find = (list, rid) => list.find(x => x.id === id && (rid === undefined || x.restaurant_id === rid));

  switch (route) {
    case 'GET /api/rbac/user-restaurants-with-object':
      return send(res, 200, { success: true, data: user.restaurants.map(r => restaurants.get(r)) });
    case 'GET /api/customer-interaction/orders':
      if (!allowed) break;
      return send(res, 200, {
        success: true,
        data: orders.filter(o => o.restaurant_id === restaurantId && inRange(o.local_order_place_time, q)
          && (q.get('filters[is_visible_merchant_app]') !== '1' || o.is_visible_merchant_app === 1)),
      });
    case 'GET /api/customer-interaction/orders/:id': {
      const order = allowed && find(orders, restaurantId);
      return order ? send(res, 200, { success: true, data: order }) : send(res, 404, { success: false, message: 'Order not found' });
    }
    case 'PUT /api/customer-interaction/orders/:id': {
      const order = find(orders);
      if (!order || !user.restaurants.includes(order.restaurant_id)) break;
      if (body.status) order.status = body.status;
      if (body.collection_time) order.collection_time = body.collection_time;
      if (body.is_visible_merchant_app !== undefined) order.is_visible_merchant_app = Number(body.is_visible_merchant_app);
      order.updated_at = new Date().toISOString();
      return send(res, 200, { success: true, data: order });
    }
    case 'POST /api/api/MerchantApi/removeOrder': {
      const order = orders.find(o => o.id === Number(body.order_id) && user.restaurants.includes(o.restaurant_id));
      if (!order) break;
      order.is_visible_merchant_app = 0;
      return send(res, 200, { success: true });
    }
    case 'GET /api/customer-interaction/bookings':
      if (!allowed) break;
      return send(res, 200, { success: true, data: bookings.filter(b => b.restaurant_id === restaurantId && inRange(b.booking_date, q)) });
    case 'PUT /api/customer-interaction/bookings/:id': {
      const booking = find(bookings);
      if (!booking || !user.restaurants.includes(booking.restaurant_id)) break;
      booking.status = body.status;
      return send(res, 200, { success: true, data: booking });
    }
    case 'GET /api/restaurant/general-setting':
      if (!allowed) break;
      return send(res, 200, { success: true, data: [{ settings: { availabilities: { maintenance_active_status: restaurants.get(restaurantId).maintenance_active_status } } }] });
    case 'POST /api/restaurant/general-setting':
      if (!allowed) break;
      restaurants.get(restaurantId).maintenance_active_status = Boolean(body.settings.availabilities.maintenance_active_status);
      return send(res, 200, { success: true, message: 'Settings updated' });
    case 'POST /api/restaurant/revalidate':
      if (!allowed) break;
      return send(res, 200, { success: true, revalidated: body.paths });
    case 'POST /api/broadcasting/auth': {
      const channelId = Number(String(body.channel_name).split('.').pop());
      if (!user.restaurants.includes(channelId)) break;
      const signature = crypto.createHmac('sha256', PUSHER_SECRET).update(`${body.socket_id}:${body.channel_name}`).digest('hex');
      return send(res, 200, { auth: `${PUSHER_KEY}:${signature}` });
    }
    default:
      return send(res, 404, { success: false, message: `No route ${route}` });
  }
  return send(res, 403, { success: false, message: 'Not allowed for this account' });
}

async function login(req, res) {
  const body = await readBody(req);
  const user = data.users.find(u => u.email === body.email);
  if (!user || user.password !== body.password) {
    return send(res, 200, { success: false, message: 'Invalid email or password' });
  }
  if (user.single_session && [...sessions.values()].includes(user)) {
    refusedUser = user;
    return send(res, 200, { success: false, message: 'User is already logged in on another device' });
  }
  const token = crypto.randomBytes(24).toString('hex');
  sessions.set(token, user);
  return send(res, 200, {
    success: true, access_token: token, refresh_token: crypto.randomBytes(24).toString('hex'),
    user: { id: user.id, email: user.email, first_name: user.first_name, last_name: user.last_name },
  });
}

async function operator(req, res, url) {
  const body = await readBody(req);
  const restaurantId = Number(body.restaurant_id || 1);
  if (!restaurants.has(restaurantId) && url.pathname !== '/stub/expire-tokens') {
    return send(res, 404, { success: false, message: 'No such restaurant' });
  }
  switch (url.pathname) {
    case '/stub/orders': {
      const order = buildOrder({ ...data.new_order, ...body, id: nextOrderId++, restaurant_id: restaurantId, day_offset: 0, status: body.status || 'Pending' }, new Date());
      orders.push(order);
      broadcast(restaurantId, 'App\\Events\\OrderUpdated', { order_id: order.id });
      return send(res, 200, order);
    }
    case '/stub/bookings': {
      const booking = buildBooking({ ...data.new_booking, ...body, id: nextBookingId++, restaurant_id: restaurantId, day_offset: 0, status: 'Pending' });
      bookings.push(booking);
      broadcast(restaurantId, 'App\\Events\\BookingUpdated', { booking_id: booking.id });
      return send(res, 200, booking);
    }
    case '/stub/restart':
      broadcast(restaurantId, 'App\\Events\\RestartMerchantApp', { restaurant_id: restaurantId });
      return send(res, 200, { success: true });
    case '/stub/expire-tokens':
      sessions.clear();
      return send(res, 200, { success: true });
    default:
      return send(res, 404, { success: false, message: 'No such operator path' });
  }
}

const server = http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  if (url.pathname === '/stub/requests') return send(res, 200, requests);
  if (url.pathname.startsWith('/stub/') && req.method === 'POST') return operator(req, res, url);
  if (url.pathname === '/download/printing_system.exe') {
    res.writeHead(200, { 'Content-Type': 'application/octet-stream' });
    return fs.createReadStream(path.join(__dirname, 'printing_system.exe')).pipe(res);
  }
  requests.push(`${req.method} ${url.pathname}`);
  if (url.pathname === '/api/auth/login' && req.method === 'POST') return login(req, res);
  const token = String(req.headers.authorization || '').slice(7);
  if (url.pathname === '/api/auth/logout' && req.method === 'POST') {
    let ended = sessions.delete(token);
    if (!ended && refusedUser) { // a logout without a known token after a refusal ends the refused account's session
      for (const [t, u] of sessions) if (u === refusedUser) ended = sessions.delete(t);
      refusedUser = null;
    }
    return send(res, 200, ended ? { success: true, message: 'Logged out' } : { success: false, message: 'No active session' });
  }
  const user = sessions.get(token);
  if (!user) return send(res, 401, { success: false, message: 'Invalid or expired token' });
  return api(req, res, url, user);
});

const wss = new WebSocket.Server({ noServer: true });
server.on('upgrade', (req, socket, head) => {
  if (!req.url.startsWith(`/app/${PUSHER_KEY}`)) return socket.destroy();
  wss.handleUpgrade(req, socket, head, ws => {
    const socketId = `${crypto.randomInt(1e9)}.${crypto.randomInt(1e9)}`;
    ws.channels = new Set();
    sockets.add(ws);
    ws.on('close', () => sockets.delete(ws));
    ws.on('message', raw => {
      let message;
      try { message = JSON.parse(raw); } catch (e) { return; }
      const payload = typeof message.data === 'string' ? JSON.parse(message.data || '{}') : message.data || {};
      if (message.event === 'pusher:ping') {
        ws.send(JSON.stringify({ event: 'pusher:pong', data: '{}' }));
      } else if (message.event === 'pusher:subscribe') {
        const expected = crypto.createHmac('sha256', PUSHER_SECRET).update(`${socketId}:${payload.channel}`).digest('hex');
        if (payload.channel.startsWith('private-') && payload.auth !== `${PUSHER_KEY}:${expected}`) {
          ws.send(JSON.stringify({ event: 'pusher:subscription_error', channel: payload.channel, data: JSON.stringify({ type: 'AuthError', status: 401 }) }));
        } else {
          ws.channels.add(payload.channel);
          ws.send(JSON.stringify({ event: 'pusher_internal:subscription_succeeded', channel: payload.channel, data: '{}' }));
        }
      } else if (message.event === 'pusher:unsubscribe') {
        ws.channels.delete(payload.channel);
      }
    });
    ws.send(JSON.stringify({ event: 'pusher:connection_established', data: JSON.stringify({ socket_id: socketId, activity_timeout: 120 }) }));
  });
});

server.listen(PORT, '127.0.0.1', () => console.log(`stand-in API and Pusher on http://127.0.0.1:${PORT}`));
